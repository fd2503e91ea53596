/*
 * Runs on its own thread when LoginForm starts an anonymous login. It registers the form for "lgn"
 * replies, then creates and connects a MessageBus.
 */
package id.rentavik.hotchat;

import unnamed.MessageBus;
import unnamed.ValueFilter;

final class AnonLoginTask implements Runnable {

    private final LoginForm loginForm;

    AnonLoginTask(LoginForm loginForm) {
        this.loginForm = loginForm;
    }

    public final void run() {
        MessageBus.register(loginForm, new ValueFilter(1, "lgn"));
        MessageBus bus = new MessageBus();
        bus.connect();
    }
}
