package com.torderel.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torderel.android.api.Bill;
import com.torderel.sdk.plugin.TordeRelSDKLoginActivity;
import com.torderel.sdk.plugin.TordeRelSDKOrderConfirmActivity;
import com.torderel.stubs.reader.CardReader;
import com.torderel.stubs.server.PayState;
import com.torderel.stubs.server.StandInServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command (README): starts the SDK as a merchant app does, under Robolectric, with the
 * server stand-in (an account and a partner in it) and the card reader stand-in installed. It
 * hands TordeRelSDKLoginActivity a serialized Bill, prints what the screen shows, logs in and
 * prints the order screen that opens. Not a test: run it with
 * mvn -B -q test -Dtest=StartSdk -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardReader.Line.class)
public class StartSdk {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            server.state().addAccount("demo@mail.example", "demo123", "13800000000");
            server.state().pay.addPartner("P100", "partner-key");
            CardReader.install();
            Bill bill = merchantBill(PayState.sign(merchantBill(null), "partner-key"));

            Intent intent = new Intent();
            intent.putExtra("bill", bill);
            TordeRelSDKLoginActivity login = Robolectric.buildActivity(TordeRelSDKLoginActivity.class, intent).setup().get();
            print("Login screen (account demo@mail.example, password demo123)", login);
            ((TextView) login.findViewById(com.torderel.sdk.R.id.loginUserNameEdit)).setText("demo@mail.example");
            ((TextView) login.findViewById(com.torderel.sdk.R.id.loginPasswordEdit)).setText("demo123");
            login.findViewById(com.torderel.sdk.R.id.loginSubmit).performClick();
            long end = System.currentTimeMillis() + 15000;
            while (!login.isFinishing() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            Intent next = shadowOf(login).getNextStartedActivity();
            if (next == null) {
                System.out.println("The login did not complete.");
                return;
            }
            print("Order screen", Robolectric.buildActivity(TordeRelSDKOrderConfirmActivity.class, next).setup().get());
        } finally {
            server.stop();
        }
    }

    /** The merchant app's Bill: its class has a private constructor, so it arrives serialized. */
    private static Bill merchantBill(String signature) throws Exception {
        Constructor<Bill> c = Bill.class.getDeclaredConstructor(String.class, String.class, String.class,
                long.class, String.class, String.class, int.class, String.class, String.class, String.class);
        c.setAccessible(true);
        Bill bill = c.newInstance("M0001", "P100", "DEMO0001", 1999L, "Phone top-up", "01", 1,
                "https://merchant.example/notify", "com.merchant.PAY_RESULT", signature);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(bill);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return (Bill) in.readObject();
        }
    }

    private static void print(String title, Activity screen) {
        System.out.println("== " + title + " ==");
        print(screen.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println(indent + (view instanceof Button ? "[" + shown + "]" : shown));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
