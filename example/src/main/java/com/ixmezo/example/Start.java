/*
 * host() fills stub services with one environment, one plan, variables, settings and recent values
 * and registers them in a Spring factory; show() reads the descriptor to build and render an
 * action from that factory. Services are singletons, so one host serves many show() calls, each
 * with a fresh action; the recent values sit in the process-wide DeploymentCache and stay for
 * every later render.
 */
package com.ixmezo.example;

import com.atlassian.bamboo.bandana.PlanAwareBandanaContext;
import com.atlassian.bamboo.deployments.environments.Environment;
import com.atlassian.bamboo.deployments.environments.service.EnvironmentService;
import com.atlassian.bamboo.deployments.execution.service.DeploymentExecutionService;
import com.atlassian.bamboo.deployments.execution.triggering.EnvironmentTriggeringActionFactory;
import com.atlassian.bamboo.deployments.results.DeploymentResult;
import com.atlassian.bamboo.deployments.results.service.DeploymentResultService;
import com.atlassian.bamboo.deployments.versions.DeploymentVersion;
import com.atlassian.bamboo.deployments.versions.service.DeploymentVersionService;
import com.atlassian.bamboo.plan.PlanKey;
import com.atlassian.bamboo.plan.PlanKeys;
import com.atlassian.bamboo.plan.cache.CachedPlanManager;
import com.atlassian.bamboo.plan.trigger.TriggerManager;
import com.atlassian.bamboo.user.BambooAuthenticationContext;
import com.atlassian.bamboo.variable.VariableDefinition;
import com.atlassian.bamboo.variable.VariableDefinitionManager;
import com.atlassian.bamboo.ww2.BambooActionSupport;
import com.atlassian.bandana.BandanaManager;
import com.ixmezo.deployments.DeploymentCache;

import freemarker.template.Configuration;

import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.AutowiredAnnotationBeanPostProcessor;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.w3c.dom.Document;

/**
 * The start: does the host's part for the two forms. It fills the host's stand-in services, creates each
 * action through Spring as the host does, sets the request parameters, calls doDefault() and renders the
 * view that atlassian-plugin.xml names for the result.
 */
public class Start
{
    public static void main(String[] args) throws Exception
    {
        DefaultListableBeanFactory host = host();
        System.out.println(show(host, "customDeployment", Map.of("projectId", "1", "environmentId", "10")));
        System.out.println(show(host, "customRun", Map.of("buildKey", "SHOP-BUILD")));
    }

    /** The host's services, filled with a deployment project's environment, versions and results, a plan and the settings. */
    public static DefaultListableBeanFactory host()
    {
        EnvironmentService environments = new EnvironmentService();
        environments.addEnvironment(new Environment(10, "Staging"));
        DeploymentVersionService versions = new DeploymentVersionService();
        DeploymentResultService results = new DeploymentResultService();
        versions.addVersion(1, new DeploymentVersion(1, "release-1.0"));
        versions.addVersion(1, new DeploymentVersion(2, "release-1.1"));
        // The stub returns the version added last as the latest, so release-1.2 with id 3 is the
        // one the form preselects.
        versions.addVersion(1, new DeploymentVersion(3, "release-1.2"));
        results.addResult(10, new DeploymentResult("release-1.0", "SUCCESS"));
        // The stub puts each result in front, so the form lists release-1.1 FAILED above
        // release-1.0 SUCCESS.
        results.addResult(10, new DeploymentResult("release-1.1", "FAILED"));

        VariableDefinitionManager variables = new VariableDefinitionManager();
        variables.addEnvironmentVariable(10, new VariableDefinition("app_url", "https://staging.example.com"));
        variables.addEnvironmentVariable(10, new VariableDefinition("release_channel", "beta"));
        variables.addEnvironmentVariable(10, new VariableDefinition("log_level", "INFO"));
        // Offers DEBUG, INFO and WARN for log_level, with the current INFO selected.
        variables.addEnvironmentVariable(10, new VariableDefinition("cd_log_level_possible_values", "{\"log_level\": [\"DEBUG\", \"INFO\", \"WARN\"]}"));
        // Uppercase, so the mask [a-z_]+ keeps it off the form.
        variables.addEnvironmentVariable(10, new VariableDefinition("API_TOKEN", "hidden by the mask"));
        variables.addGlobalVariable(new VariableDefinition("region", "eu-west-1"));
        // The deployment form shows the environment's INFO, not this global; the run form, which
        // adds every global, shows ERROR.
        variables.addGlobalVariable(new VariableDefinition("log_level", "ERROR"));

        CachedPlanManager plans = new CachedPlanManager();
        PlanKey plan = PlanKeys.getPlanKey("SHOP-BUILD");
        plans.addPlan(() -> plan);
        // Split at the comma lists separator, this value selects both main and develop among the
        // template's three options.
        variables.addPlanVariable(plan, new VariableDefinition("branch", "main,develop"));
        variables.addPlanVariable(plan, new VariableDefinition("release_notes", ""));

        BandanaManager settings = new BandanaManager();
        // Each entry is stored on its own, so the unspecified iteration order of Map.of does not
        // matter; the defaults give region a plain list and release_channel and branch full
        // templates.
        Map.of("mask", "[a-z_]+", "globals", "true", "lists", ",", "selectedControl", "select", "fallbackControl", "text",
                "defaultValues", "{\"region\": [\"eu-west-1\", \"us-east-1\"], \"release_channel\": {\"type\": \"select\", \"values\": [\"alpha\", \"beta\", \"stable\"]},"
                        + " \"branch\": {\"type\": \"multiselect\", \"values\": [\"main\", \"develop\", \"feature\"]}}")
                .forEach((name, value) -> settings.setValue(PlanAwareBandanaContext.GLOBAL_CONTEXT, "com.ixmezo.custom.deploy." + name, value));

        // values used in earlier runs
        DeploymentCache.getInstance().add("app_url", "https://staging-2.example.com");
        // These recent values are offered as options for app_url and release_notes.
        DeploymentCache.getInstance().add("release_notes", "first build");

        DefaultListableBeanFactory factory = new DefaultListableBeanFactory();
        for (Object service : List.of(environments, versions, results, variables, plans, settings, new TriggerManager(), new DeploymentExecutionService(),
                new EnvironmentTriggeringActionFactory(), new BambooAuthenticationContext()))
        {
            // Each service is a distinct class, so its class name serves as a unique bean name.
            factory.registerSingleton(service.getClass().getName(), service);
        }
        AutowiredAnnotationBeanPostProcessor autowiring = new AutowiredAnnotationBeanPostProcessor();
        autowiring.setBeanFactory(factory);
        // Without this post-processor createBean would not pick an action constructor with
        // parameters; it chooses an @Autowired or a lone such constructor, whose arguments the
        // factory finds by type among the singletons.
        factory.addBeanPostProcessor(autowiring);
        return factory;
    }

    /** Opens the descriptor's action: creates it, sets the request parameters, calls doDefault() and renders the result's view. */
    public static String show(DefaultListableBeanFactory host, String actionName, Map<String, String> parameters) throws Exception
    {
        Document descriptor = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(Start.class.getResourceAsStream("/atlassian-plugin.xml"));
        XPath xpath = XPathFactory.newInstance().newXPath();
        // The name must equal an action element's name attribute exactly, else evaluate yields an
        // empty class name and Class.forName fails.
        String path = "//action[@name='" + actionName + "']";
        Object action = host.createBean(Class.forName(xpath.evaluate(path + "/@class", descriptor)));
        // Converts each string to the setter's type, for example 10 to a numeric environment id.
        new BeanWrapperImpl(action).setPropertyValues(parameters);
        // The result name from doDefault() chooses which result element's template is rendered.
        String result = ((BambooActionSupport) action).doDefault();

        Configuration freemarker = new Configuration(Configuration.VERSION_2_3_34);
        freemarker.setClassForTemplateLoading(Start.class, "/");
        StringWriter html = new StringWriter();
        // The result element's text is trimmed because the descriptor may surround the template
        // path with whitespace; the template sees the action under the name action.
        freemarker.getTemplate(xpath.evaluate(path + "/result[@name='" + result + "']", descriptor).trim()).process(Map.of("action", action), html);
        return html.toString();
    }
}
