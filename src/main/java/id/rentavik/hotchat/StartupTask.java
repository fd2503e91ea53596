package id.rentavik.hotchat;

import unnamed.MessageBus;

final class StartupTask implements Runnable {

    StartupTask(LoginForm loginForm) {
    }

    public final void run() {
        MessageBus bus = new MessageBus();
        bus.connect();
    }
}
