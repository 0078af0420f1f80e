/*
 * Checks that action errors, field errors and messages accumulate; two errors on one field are
 * both kept in the order added.
 */
package com.opensymphony.xwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ValidationAwareSupportTest
{
    @Test
    public void accumulatesErrorsAndMessages()
    {
        ValidationAwareSupport support = new ValidationAwareSupport();
        support.addActionError("no version");
        support.addFieldError("versionId", "required");
        support.addFieldError("versionId", "unknown");
        support.addActionMessage("queued");
        assertTrue(support.hasErrors());
        // Copied into lists so comparing with List.of checks both content and order.
        assertEquals(List.of("no version"), List.copyOf(support.getActionErrors()));
        assertEquals(Map.of("versionId", List.of("required", "unknown")), support.getFieldErrors());
        assertEquals(List.of("queued"), List.copyOf(support.getActionMessages()));
    }
}
