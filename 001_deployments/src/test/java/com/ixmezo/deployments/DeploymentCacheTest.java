/*
 * Checks the shared recent-values cache: a key with Password in it and blank or null values are
 * not stored, repeats are kept once, and past forty the oldest drops, leaving v1 to v40 oldest
 * first.
 */
package com.ixmezo.deployments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Test;

public class DeploymentCacheTest
{
    @Test
    public void keepsTheNewestFortyDistinctNonBlankValuesOfKeysWithoutPassword()
    {
        DeploymentCache cache = DeploymentCache.getInstance();
        cache.add("DB_Password", "secret");
        cache.add("cache_test", " ");
        cache.add("cache_test", null);
        assertNull(cache.getValues("DB_Password"));
        assertNull(cache.getValues("cache_test"));
        // Forty-one distinct values, each added twice, push v0 out.
        for (int i = 0; i < 41; i++)
        {
            cache.add("cache_test", "v" + i);
            cache.add("cache_test", "v" + i);
        }
        List<String> newest = IntStream.range(1, 41).mapToObj(i -> "v" + i).collect(Collectors.toList());
        assertEquals(newest, new ArrayList<>(cache.getValues("cache_test")));
        assertEquals("v1", DeploymentCache.getInstance().iterator("cache_test").next());
    }
}
