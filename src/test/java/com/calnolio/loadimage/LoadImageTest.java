/*
 * Checks that when one ImageView asks LoadImage for two URLs in turn, the slower earlier download
 * does not overwrite the later one. The local server holds back the stale picture by 300 ms so
 * that it finishes last. The two PNGs differ only in width, 2 against 3 pixels, so the bitmap's
 * width shows which one the view ended with.
 */
package com.calnolio.loadimage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * A recycled row must end with its current picture, not the one it asked for before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadImageTest {

	private static byte[] png(int width) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The height is fixed at 3 and only the width varies.
		ImageIO.write(new BufferedImage(width, 3, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	@Test
	public void setsOnlyTheViewsCurrentUrl() throws Exception {
		final byte[] stalePng = png(2), currentPng = png(3);
		final AtomicInteger served = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			boolean stale = exchange.getRequestURI().getPath().equals("/stale.png");
			try {
				if (stale)
					Thread.sleep(300); // the old picture arrives last
			} catch (InterruptedException e) {
			}
			byte[] png = stale ? stalePng : currentPng;
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
			// The counter rises after the reply is closed, so served reaching 2 means both bodies
			// were sent.
			served.incrementAndGet();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			ImageView view = new ImageView(RuntimeEnvironment.getApplication());
			LoadImage loader = LoadImage.getInstance();
			// The tag is set to the wanted URL before each task, as an adapter does when it reuses
			// a row.
			view.setTag(base + "/stale.png");
			loader.addTask(base + "/stale.png", view);
			loader.doTask();
			view.setTag(base + "/current.png");
			loader.addTask(base + "/current.png", view);
			loader.doTask();

			long end = System.currentTimeMillis() + 20000;
			// Waits up to 20 s for both replies and some drawable, idling the main looper so that
			// posted results run.
			while ((served.get() < 2 || view.getDrawable() == null) && System.currentTimeMillis() < end) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// The extra half second and idle give a late stale result time to land before the
			// width is checked. The assertion message carries the served count.
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("served " + served.get(), 3, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
		} finally {
			server.stop(0);
		}
	}
}
