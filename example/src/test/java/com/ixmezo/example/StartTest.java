/*
 * Renders both forms through Start's host and descriptor and checks the HTML for the data host()
 * sets up.
 */
package com.ixmezo.example;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;

public class StartTest
{
    @Test
    public void rendersBothFormsThroughTheDescriptor() throws Exception
    {
        DefaultListableBeanFactory host = Start.host();
        String deployment = Start.show(host, "customDeployment", Map.of("projectId", "1", "environmentId", "10"));
        assertTrue(deployment, deployment.contains("<h1>Deploy to Staging</h1>"));
        // The latest version, release-1.2 with id 3, is preselected.
        assertTrue(deployment, deployment.contains("<option value=\"3\" selected>release-1.2</option>"));
        // The recent value from DeploymentCache is offered for app_url.
        assertTrue(deployment, deployment.contains("<option>https://staging-2.example.com</option>"));
        // The template's values are offered with the current beta selected.
        assertTrue(deployment, deployment.contains("<option>alpha</option><option selected>beta</option><option>stable</option>"));
        assertTrue(deployment, deployment.contains("<option>DEBUG</option><option selected>INFO</option>"));
        // Newest result first.
        assertTrue(deployment, deployment.indexOf("release-1.1</td><td>FAILED") < deployment.indexOf("release-1.0</td><td>SUCCESS"));
        // The mask hides API_TOKEN, and possible-values variables never appear as fields.
        assertFalse(deployment, deployment.contains("API_TOKEN") || deployment.contains("_possible_values"));

        String run = Start.show(host, "customRun", Map.of("buildKey", "SHOP-BUILD"));
        assertTrue(run, run.contains("<input type=\"hidden\" name=\"buildKey\" value=\"SHOP-BUILD\">"));
        assertTrue(run, run.contains("<select name=\"branch\" multiple>"));
        // The comma lists separator splits main,develop into two selected options.
        assertTrue(run, run.contains("<option selected>main</option><option selected>develop</option><option>feature</option>"));
        assertTrue(run, run.contains("<option>first build</option>"));
        // The run form takes the global log_level and, with no values to offer, shows a text
        // input.
        assertTrue(run, run.contains("<input name=\"log_level\" value=\"ERROR\">"));
    }
}
