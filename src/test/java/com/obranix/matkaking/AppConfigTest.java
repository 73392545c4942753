/*
 * Checks AppConfig's two wallet getters and the per-game toggles it reads from the data object of
 * a getConfig answer. The wallet is written through one getInstance call and read through another,
 * so the value has to outlive the instance that wrote it.
 */
package com.obranix.matkaking;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void walletSetOnceReadsTheSameUnderBothGetters() {
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setWalletAmount(1250.5);
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        // getWalletAmount returns a string, so it is parsed back before comparing with 1250.5.
        assertEquals(1250.5, Double.parseDouble(config.getWalletAmount()), 0.001);
        assertEquals(config.getWalletAmount(), config.getWalletBalance());
    }

    @Test
    public void gameTogglesComeFromGetConfigAndAMissingOneIsEmpty() throws Exception {
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        // saveConfig takes the whole answer, and each toggle comes from its data object.
        config.saveConfig(new JSONObject("{\"success\":true,\"data\":{\"jodi\":\"0\",\"single\":\"1\"}}"));
        assertEquals("0", config.getJodi());
        assertEquals("1", config.getSingle());
        // not in the answer: "" shows the game
        assertEquals("", config.getFullSangam());
    }
}
