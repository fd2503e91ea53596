package id.rentavik.hotchat;

import unnamed.MessageBus;

final class AnonLoginTask implements Runnable {

    AnonLoginTask(LoginForm loginForm) {
    }

    public final void run() {
        MessageBus bus = new MessageBus();
        bus.connect();
    }
}
