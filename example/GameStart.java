import com.cysavio.proxy.CysaVioPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;

import platform.PlatformServer;

/**
 * The start: plays the Unity game's part and no more. It runs the game's activity under
 * Robolectric with the platform server stand-in, hands each line of the file named by -Drequests
 * to ZSDKPlatformRequest, and lets the main looper run while the answers arrive; UnityPlayer
 * prints every message sent back to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	@Test
	public void play() throws Exception {
		PlatformServer server = PlatformServer.start("src/main/assets/config.json");
		try {
			CysaVioPlayerNativeActivity activity = Robolectric.setupActivity(CysaVioPlayerNativeActivity.class);
			for (String line : Files.readAllLines(Paths.get(System.getProperty("requests")))) {
				if (line.trim().isEmpty())
					continue;
				System.out.println("game> " + line);
				activity.ZSDKPlatformRequest(line);
				for (int i = 0; i < 100; i++) {
					ShadowLooper.idleMainLooper();
					Thread.sleep(10);
				}
			}
		} finally {
			server.stop();
		}
	}
}
