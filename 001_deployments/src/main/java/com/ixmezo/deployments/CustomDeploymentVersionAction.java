/*
 * Backs a Bamboo web action for one deployment environment. The view reads getters that combine
 * request-bound identifiers with global settings kept in Bandana and with the environment's
 * variables. The identifiers are projectId, environmentId, versionId and the names set through the
 * setters. getPossibleValues and getTemplate merge the choices for a variable from three places:
 * the shared DeploymentCache, the global defaults JSON and the environment's
 * cd_<key>_possible_values variable. getVariables filters which variables appear using
 * shouldDisplay. Both action entry points return success without doing any work, so projectId and
 * environmentId must be bound before the getters run, or most of them fall back to empty lists or
 * default values.
 */
package com.ixmezo.deployments;

import com.atlassian.bamboo.bandana.PlanAwareBandanaContext;
import com.atlassian.bamboo.deployments.environments.Environment;
import com.atlassian.bamboo.deployments.environments.service.EnvironmentService;
import com.atlassian.bamboo.deployments.execution.service.DeploymentExecutionService;
import com.atlassian.bamboo.deployments.execution.triggering.EnvironmentTriggeringActionFactory;
import com.atlassian.bamboo.deployments.projects.DeploymentProject;
import com.atlassian.bamboo.deployments.results.DeploymentResult;
import com.atlassian.bamboo.deployments.results.service.DeploymentResultService;
import com.atlassian.bamboo.deployments.versions.DeploymentVersion;
import com.atlassian.bamboo.deployments.versions.service.DeploymentVersionService;
import com.atlassian.bamboo.plan.trigger.TriggerManager;
import com.atlassian.bamboo.user.BambooAuthenticationContext;
import com.atlassian.bamboo.variable.VariableDefinition;
import com.atlassian.bamboo.variable.VariableDefinitionManager;
import com.atlassian.bamboo.ww2.BambooActionSupport;
import com.atlassian.bandana.BandanaManager;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.opensymphony.webwork.dispatcher.json.JSONArray;
import com.opensymphony.webwork.dispatcher.json.JSONException;
import com.opensymphony.webwork.dispatcher.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@Scanned
public class CustomDeploymentVersionAction  extends BambooActionSupport 
{
        private final DeploymentResultService deploymentResultService;
        private final EnvironmentService environmentService;
        private final DeploymentVersionService deploymentVersionService;
        private final BambooAuthenticationContext bambooAuthenticationContext;
        private final EnvironmentTriggeringActionFactory triggeringActionFactory;
        private final DeploymentExecutionService deploymentExecutionService;
        private final VariableDefinitionManager variableDefinitionManager;
        private final TriggerManager triggerManager;
        private final BandanaManager bandanaManager;
        
        private List<Environment> deploymentEnvironementList = new ArrayList<Environment>();
        private List<DeploymentProject> deploymentProjectList = new ArrayList<DeploymentProject>();
        private List<String> deploymentVersionList = new ArrayList<String>();
        
        private static final Logger log = Logger.getLogger(CustomDeploymentVersionAction.class);
        private List<DeploymentObject> deploymentObjects = new ArrayList<DeploymentObject>();

        private String selectedControl;
        private String defaultValues;

        private String projectName = "";
        private String environmentName = "";
        /**
         * Zero means nothing was bound. getVersions, getLatestVersion and getVariables test for a
         * value above zero before they query anything.
         */
        private Long projectId = 0L;
        private Long environmentId = 0L;
        private Long versionId = 0L;


        
        /**
         * Spring builds the action with host components imported through the plugin scanner, and
         * each one is stored in a final field.
         */
        @Autowired
    public CustomDeploymentVersionAction(@ComponentImport TriggerManager triggerManager,@ComponentImport DeploymentExecutionService deploymentExecutionService, @ComponentImport
          EnvironmentService environmentService, @ComponentImport DeploymentVersionService deploymentVersionService, @ComponentImport
          BambooAuthenticationContext bambooAuthenticationContext, @ComponentImport DeploymentResultService deploymentResultService, @ComponentImport
          VariableDefinitionManager variableDefinitionManager, @ComponentImport EnvironmentTriggeringActionFactory triggeringActionFactory, @ComponentImport BandanaManager bandanaManager)
    {
      this.deploymentExecutionService = deploymentExecutionService;
      this.environmentService     = environmentService;
      this.variableDefinitionManager = variableDefinitionManager;
      this.deploymentVersionService  = deploymentVersionService;
      this.bambooAuthenticationContext         = bambooAuthenticationContext;
      this.deploymentResultService   = deploymentResultService;
      this.triggeringActionFactory   = triggeringActionFactory;
      this.triggerManager=triggerManager;
      this.bandanaManager=bandanaManager;
    }
        
    public String getValueAsString(String key)
    {
        // Reads from the global Bandana context rather than from a plan. An absent key yields an
        // empty string, and any stored value must be a String or the cast throws
        // ClassCastException.
        Object o = bandanaManager.getValue(PlanAwareBandanaContext.GLOBAL_CONTEXT, key);
        if (o==null)
            return "";
        
        return (String)o;
    }
    
    /**
     * These settings getters read fixed global keys and return an empty string when a key is
     * unset; the template and choice logic below parses them as JSON.
     */
    public String getSelectedControl()
    {
        return getValueAsString("com.ixmezo.custom.deploy.selectedControl");
    }
    
    public String getFallbackControl()
    {
        return getValueAsString("com.ixmezo.custom.deploy.fallbackControl");
    }
    
    public String getDefaultValues()
    {
        return getValueAsString("com.ixmezo.custom.deploy.defaultValues");
    }
    public String getLists()
    {
        
                return getValueAsString("com.ixmezo.custom.deploy.lists");
            
        
    }
            
    public ArrayList<String> getPossibleValues(String key)
    {   
        // Values are appended source by source without removing duplicates, so a value that is
        // both in the cache and in the defaults appears twice.
        ArrayList<String> arr = new ArrayList<String>();
        try 
            {
                // When the cache holds nothing for the key, getValues returns null and the loop
                // throws. The catch then skips this source and moves on to the defaults.
                for(String value : DeploymentCache.getInstance().getValues(key) )
                {
                    arr.add(value);
                }
            }
        catch(Exception e)
        {
            log.debug("Found in cache ", e);
        }
        try 
        {
            // The global defaults setting is a JSON object that maps keys to arrays. For example,
            // {"region":["eu","us"]} adds eu and us for key region. An empty setting, a missing
            // key or a non-array entry throws JSONException and adds nothing.
            JSONObject obj = new JSONObject(getDefaultValues());
            JSONArray valueArray= obj.getJSONArray(key);
            for (int i=0;i<valueArray.length();i++)
                arr.add(valueArray.getString(i));
        }
        catch ( JSONException e)
        {
            
            log.debug("JSONException ", e);
        }
        // The third source is the environment variable named cd_<key>_possible_values, matched
        // without regard to case, whose value holds the same object-of-arrays JSON. A malformed
        // value only skips that one variable.
        for (VariableDefinition v : variableDefinitionManager.getDeploymentEnvironmentVariables(environmentId))
        {
            if (v.getKey().toLowerCase().equalsIgnoreCase("cd_"+key+"_possible_values"))
            {
                try {
                    JSONObject obj = new JSONObject(v.getValue());
                    JSONArray valueArray = obj.getJSONArray(key);
                    for (int i = 0; i < valueArray.length(); i++) {
                        arr.add(valueArray.getString(i));
                    }
                } catch (JSONException e) {
                    log.debug("JSONException ", e);
                }
            }
        }
 
        
        log.info("Found cache "+key);
        return arr;
    }
        
    /**
     * Builds the input description for a variable from a JSON object under the key, which holds a
     * type, an optional separator and a values array. For example,
     * {"region":{"type":"list","values":["eu","us"]}} gives type list with two values.
     */
    public VariableElement getTemplate(String key)
    {   
        VariableElement template = new VariableElement();
        
        // The environment's matching cd_ variable is read first. If several variables match, each
        // later one overwrites the fields set by the earlier ones.
        for (VariableDefinition v : variableDefinitionManager.getDeploymentEnvironmentVariables(environmentId))
        {
            if (v.getKey().toLowerCase().equalsIgnoreCase("cd_"+key+"_possible_values"))
            {
                try {
                    JSONObject obj = new JSONObject(v.getValue());
                    JSONObject templateObject = obj.getJSONObject(key);
                    template.setType(templateObject.getString("type"));
                    try 
                    {
                        template.setSeparator(templateObject.getString("separator"));
                    }
                    catch(JSONException e)
                    {
                        // A missing separator falls back to the global lists setting instead of
                        // failing the whole template.
                        template.setSeparator(getLists());
                    }
                    ArrayList<String> values = new ArrayList<String>();
                    JSONArray valueArray = templateObject.getJSONArray("values");
                    for (int i = 0; i < valueArray.length(); i++) {
                        values.add(valueArray.getString(i));
                    }
                    template.setValues(values);
                } catch (JSONException e) {
                    log.debug("JSONException ", e);
                }
            }
        }
        
        // The global defaults are used only when no variable supplied a type, for example when no
        // cd_ variable matched or its JSON lacked an object or type for the key. A variable that
        // set the type but had a malformed values array keeps its partial template and skips the
        // defaults.
        if (template.getType() == null)
        {
            try {
                    JSONObject obj = new JSONObject(getDefaultValues());
                    JSONObject templateObject = obj.getJSONObject(key);
                    template.setType(templateObject.getString("type"));
                    try 
                    {
                        template.setSeparator(templateObject.getString("separator"));
                    }
                    catch(JSONException e)
                    {
                        template.setSeparator(getLists());
                    }
                    ArrayList<String> values = new ArrayList<String>();
                    JSONArray valueArray = templateObject.getJSONArray("values");
                    for (int i = 0; i < valueArray.length(); i++) {
                        values.add(valueArray.getString(i));
                    }
                    template.setValues(values);
                } catch (JSONException e) {
                    log.debug("JSONException ", e);
                }
        }
        
        log.info("Found cache "+key);
        return template;
    }
        
    /**
     * First hides the cd_*_possible_values helper variables in any letter case. It then applies
     * the global mask as a regular expression that must match the whole key, keeping the key's
     * case: mask APP_.* shows APP_URL and hides DB_URL. With no mask, or a blank one, every other
     * key is shown.
     */
    public boolean shouldDisplay(String key)
    {
        Object o = bandanaManager.getValue(PlanAwareBandanaContext.GLOBAL_CONTEXT, "com.ixmezo.custom.deploy.mask");
        
        if ( key.toLowerCase().matches("cd_.*_possible_values") )
        {
            return false;
        }
        if (o == null || o.toString().trim().length() == 0)
        {
            return true;
        }
        
        return  key.matches(o.toString());
    }
    
    public List<VariableDefinition> getVariables()
    {
        ArrayList<VariableDefinition> arr = new ArrayList<VariableDefinition>();
        Object o = bandanaManager.getValue(PlanAwareBandanaContext.GLOBAL_CONTEXT, "com.ixmezo.custom.deploy.globals");
        
        // Without a bound environment this returns an empty list and makes no lookups.
        if (environmentId > 0)
        {
            for (VariableDefinition v : variableDefinitionManager.getDeploymentEnvironmentVariables(environmentId))
            {
                if ( shouldDisplay(v.getKey()) )        
                {
                    arr.add(v);
                }
            }
            
            // Only the exact string true in the globals setting adds the global variables that the
            // environment does not override. They are added after the environment's own variables
            // and pass through the same filter.
            if (o != null && o.toString().equals("true"))
            {
                for (VariableDefinition v : variableDefinitionManager.getGlobalNotOverriddenEnvironmentVariables(environmentId))
                {
                    if ( shouldDisplay(v.getKey()) )        
                    {
                        arr.add(v);
                    }
                }
            }   
            
            return arr ;
        }
        
        return new ArrayList<VariableDefinition>();
    }
    
    public List<DeploymentResult> getHistoryItems()
    {
        // Requests results with paging arguments 0 and 50. Unlike the other getters, it does not
        // check that environmentId is positive.
        return deploymentResultService.getDeploymentResultsForEnvironment(environmentId, 0, 50);
    }
 
    
    public Long getVersionId() {
        return versionId;
    }

    public void setVersionId(Long versionId) {
        this.versionId = versionId;
    }
    
    public List<DeploymentVersion> getVersions()
    {   
        if (projectId > 0)
        {
            return deploymentVersionService.searchVersionsByName(projectId,"");
        }
        
        return new ArrayList<DeploymentVersion>();
    }
    
    /**
     * Returns the project's latest version name, or unknown when no project is bound or the
     * service finds no latest version.
     */
    public String getLatestVersion()
    {
        if (projectId > 0)
        {
            DeploymentVersion latest = deploymentVersionService.getLatestVersionForProject(projectId);
            if (latest != null)
                return latest.getName();
        }
        
        return "unknown";
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getEnvironmentName() {
        // Prefers the stored name for environmentId and falls back to the name bound from the
        // request when the lookup returns null.
        Environment environment = environmentService.getEnvironment(environmentId);
        return environment != null ? environment.getName() : environmentName;
    }

    public void setEnvironmentName(String environmentName) {
        this.environmentName = environmentName;
    }

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public Long getEnvironmentId() {
        return environmentId;
    }

    public void setEnvironmentId(Long environmentId) {
        this.environmentId = environmentId;
    }

    /**
     * Both entry points return success at once; no data is loaded here, and all results come from
     * the getters.
     */
    @Override
    public String doDefault() throws Exception 
    {
        return "success";
    }

    public String doExecute() throws Exception
    {  
        
        return "success";
    }

    /**
     * Includes the bound identifiers, the names and the list fields; of the injected components,
     * only the result and environment services are printed.
     */
    @Override
    public String toString() {
        return "CustomDeploymentVersionAction{" +
                " deploymentResultService=" + deploymentResultService +
                ", environmentService=" + environmentService +
                ", deploymentEnvironementList=" + deploymentEnvironementList +
                ", deploymentProjectList=" + deploymentProjectList +
                ", deploymentVersionList=" + deploymentVersionList +
                ", deploymentObjects=" + deploymentObjects +
                ", projectName=" + projectName +
                ", environmentName=" + environmentName +
                ", projectId=" + projectId +
                ", environmentId=" + environmentId +
                '}';
    }
}
