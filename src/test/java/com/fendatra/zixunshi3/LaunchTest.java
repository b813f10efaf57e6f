package com.fendatra.zixunshi3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import entitys.MyApplication;
import entitys.ShujuSQL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends ServerTestBase {

	private FlashAct launch() {
		FlashAct flash = Robolectric.buildActivity(FlashAct.class).setup().get();
		runTasks();
		return flash;
	}

	@Test
	public void splashFillsArticlesAndOpensMainMenu() {
		MyApplication app = (MyApplication) org.robolectric.RuntimeEnvironment.getApplication();
		app.setLanded_state("landed");
		app.setUser_id(5);
		FlashAct flash = launch();
		assertEquals("not_landed", app.getLanded_state());
		assertEquals(-1, app.getUser_id());
		assertEquals(10, new ShujuSQL(flash).getCount());
		Intent next = shadowOf(flash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(flash.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals("热点资讯", ((Button) main.findViewById(R.id.btn_redianzixun)).getText().toString());
	}

	@Test
	public void withoutServerShowsErrorAndStillOpensMainMenu() throws Exception {
		StandInServer.stop();
		try {
			FlashAct flash = launch();
			assertEquals("网络请求异常", ShadowToast.getTextOfLatestToast());
			assertEquals(0, new ShujuSQL(flash).getCount());
			assertEquals(MainActivity.class.getName(),
					shadowOf(flash).getNextStartedActivity().getComponent().getClassName());
		} finally {
			StandInServer.start();
		}
	}
}
