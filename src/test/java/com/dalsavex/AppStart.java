package com.dalsavex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dalsavex.ui.activity.LoginByPhoneActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import store.StoreServer;

/**
 * The start (README): the store server on a free loopback port, jy.interface pointed at it, and
 * the launcher activity under Robolectric; prints the screen's texts and saves a screenshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppFlow {

    @Test
    public void start() throws Exception {
        System.out.println("store server: " + StoreServer.start());
        LoginByPhoneActivity login = Robolectric.setupActivity(LoginByPhoneActivity.class);
        View root = login.getWindow().getDecorView().getRootView();
        System.out.println("screen texts:\n" + text(root));
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/start-screen.png");
        FileOutputStream out = new FileOutputStream(file);
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
