/*
 * Walks one outgoing video call from dial to hang-up and prints what each step produced. Observers
 * are registered before dialling so no event is lost. Every action is followed by idle(), so the
 * main-looper work it queued has run before its Result or event list is read. The chat id returned
 * by call() is the handle passed to the scripted server and to every later manager call.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatOptionalConfig;

import org.junit.Test;

/**
 * The example: the host is initialised and "me" logged in (CallTestBase), then "me" calls "peer",
 * who answers; "me" sends a control command and hangs up. It prints what the app hears and asserts
 * nothing. Run it with the README's example command.
 */
public class CallExample extends CallTestBase {

    @Test
    public void run() {
        Events<AVChatCalleeAckEvent> acks = observe(manager::observeCalleeAckNotification);
        Events<AVChatControlEvent> controls = observe(manager::observeControlNotification);
        Events<AVChatCommonEvent> hangUps = observe(manager::observeHangUpNotification);
        StateLog state = observeState();

        Result<AVChatData> call = new Result<>();
        manager.call(PEER, AVChatType.VIDEO, new AVChatOptionalConfig(), null, call);
        idle();
        System.out.println("call: " + (call.success ? call.data : "failed " + call.code));
        // If the call failed, call.data is still null and this line throws, which ends the example
        // here.
        long chatId = call.data.getChatId();

        server.peerAnswer(PEER, chatId, true);
        idle();
        for (AVChatCalleeAckEvent ack : acks) {
            System.out.println("callee ack: " + ack.getEvent() + " from " + ack.getAccount());
        }

        Result<Void> control = new Result<>();
        manager.sendControlCommand(chatId, (byte) 3, control);
        // The local command and the scripted peer command are queued together, and a single idle()
        // delivers both.
        server.peerControl(PEER, chatId, (byte) 4);
        idle();
        System.out.println("control sent: " + control.success);
        for (AVChatControlEvent event : controls) {
            System.out.println("control from " + event.getAccount() + ": " + event.getControlCommand());
        }

        Result<Void> hangUp = new Result<>();
        manager.hangUp(chatId, hangUp);
        idle();
        // server.notices(PEER) lists the notices the peer received, so the hang-up shows up there.
        System.out.println("hang up: " + hangUp.success + ", peer heard " + server.notices(PEER));
        System.out.println("engine events: " + state);
        System.out.println("hang-ups heard: " + hangUps.size());
    }
}
