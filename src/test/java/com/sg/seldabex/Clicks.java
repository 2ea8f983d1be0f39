package com.sg.seldabex;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;

/**
 * ButterKnife drops clicks until a post on the main looper turns them back on; a test torn down
 * before that post runs would leave them off for the tests after it. This rule turns them on
 * before each test.
 */
public class Clicks extends ExternalResource {
    @Override
    protected void before() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }
}
