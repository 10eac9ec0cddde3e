package com.melriza.bangydots.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ServicesTest {

    @After
    public void noBackends() {
        AchievementService.setBackend(null);
        AdService.setBackend(null);
        PlatformBridge.setListener((PlatformBridge.PlatformListener) null);
        PlatformBridge.setHandle(null);
        TwitterShare.setHandler(null);
        EmailShare.setHandler(null);
    }

    @Test
    public void everyServiceIsHarmlessWithoutABackend() {
        noBackends();
        AchievementService achievements = AchievementService.getInstance();
        assertFalse(achievements.isSignedIn());
        assertNull(achievements.getUserId());
        assertNull(achievements.getUnlockedAchievements());
        achievements.unlockAchievement("achCascade5");
        achievements.signIn();
        achievements.submitProgress("lbPlays", 1);

        AdService ads = AdService.getInstance();
        assertEquals(AdService.AdState.NO, ads.getAdState());
        ads.setBannerVisible(true);
        ads.setAdCallback(() -> fail());
        ads.showInterstitial();
        ads.reloadAds();
        ads.hideBanner();
        ads.requestAdState(true, state -> fail());
        ads.setAdsEnabled(false);
        ads.setAdState(AdService.AdState.NP);

        assertFalse(PlatformBridge.isAvailable());
        PlatformBridge.notifyPlatform("Bought Gold");
        PlatformBridge.notifyPlatform("tweet", "url");
        PlatformBridge.getInstance().setListener((conflict, local, remote) -> local);
        PlatformBridge.getInstance().notifyPlatform(new byte[1]);
        TwitterShare.shareTweet("text", "url");
        EmailShare.sendEmail("to", "subject", "body");
        EmailShare.sendEmailWithAttachment("to", "subject", "body", null);
    }

    @Test
    public void servicesForwardToTheNamesTheLauncherImplements() {
        List<String> calls = new ArrayList<>();
        Object backend = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {AchievementService.AchievementBackend.class,
                PlatformBridge.PlatformListener.class, EmailShare.EmailShareHandler.class}, (p, m, a) -> {
            calls.add(m.getName());
            return m.getReturnType() == boolean.class ? Boolean.TRUE : m.getReturnType() == String.class ? "user" : null;
        });
        AchievementService.setBackend((AchievementService.AchievementBackend) backend);
        PlatformBridge.setListener((PlatformBridge.PlatformListener) backend);
        EmailShare.setHandler((EmailShare.EmailShareHandler) backend);
        PlatformBridge.setHandle(calls::add);
        TwitterShare.setHandler(calls::add);

        assertTrue(AchievementService.getInstance().isSignedIn());
        assertEquals("user", AchievementService.getInstance().getUserId());
        PlatformBridge.getInstance().setListener((conflict, local, remote) -> local);
        PlatformBridge.getInstance().notifyPlatform(new byte[1]);
        EmailShare.sendEmailWithAttachment("to", "subject", "body", null);
        assertTrue(PlatformBridge.isAvailable());
        PlatformBridge.notifyPlatform("I scored", "http://x");
        TwitterShare.shareTweet("Hey @you #dots\n", "http://x?a=1&b=2");
        assertEquals(Arrays.asList("isSignedIn", "getSignedInUserId", "onEvent", "onDataReceived", "sendEmailWithAttachment",
                "I scored http://x", "https://twitter.com/intent/tweet?text=Hey+%40you+%23dots%0A&url=http%3A%2F%2Fx%3Fa%3D1%26b%3D2"), calls);
    }
}
