package id.rentavik.hotchat;

import unnamed.MessageBus;

final class LoginTask implements Runnable {

    LoginTask(LoginForm loginForm) {
    }

    public final void run() {
        MessageBus bus = new MessageBus();
        bus.connect();
    }
}
