/*
 * Backs a Bamboo web action for a plan run form. buildKey, bound through setBuildKey, names the
 * plan, and the getters combine that plan's variables with global settings kept in Bandana and
 * with the shared DeploymentCache. getPlanIdentifier turns buildKey into a plan identifier through
 * the cached plan manager, and getPossibleValues, getTemplate and getVariables call it again each
 * time they run. Choices and templates are merged in the same order as for deployment
 * environments, using the plan's cd_<key>_possible_values variable in place of an environment's.
 * Parse and cache failures are logged at error level. Both action entry points return success
 * without doing any work.
 */
package com.ixmezo.deployments;

import com.atlassian.bamboo.bandana.PlanAwareBandanaContext;
import com.atlassian.bamboo.plan.PlanIdentifier;
import com.atlassian.bamboo.plan.PlanIdentifierImpl;
import com.atlassian.bamboo.plan.PlanKeys;
import com.atlassian.bamboo.plan.cache.CachedPlanManager;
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
public class CustomRunSetupForm  extends BambooActionSupport 
{
        private final BambooAuthenticationContext bambooAuthenticationContext;
        private final VariableDefinitionManager variableDefinitionManager;
        private final TriggerManager triggerManager;
        private final CachedPlanManager cachedPlanManager;
        private final BandanaManager bandanaManager;
        private static final Logger log = Logger.getLogger(CustomRunSetupForm.class);

        private String selectedControl;
        private String defaultValues;
        /**
         * An empty key means no plan was chosen. getVariables returns an empty list in that case,
         * but getPossibleValues and getTemplate do not check for it before looking up the plan.
         */
        private String buildKey="";

        /**
         * Spring builds the action with host components imported through the plugin scanner, and
         * each one is stored in a final field.
         */
        @Autowired
        public CustomRunSetupForm(@ComponentImport TriggerManager triggerManager, @ComponentImport
         BambooAuthenticationContext bambooAuthenticationContext, @ComponentImport
         VariableDefinitionManager variableDefinitionManager, @ComponentImport
          BandanaManager bandanaManager, @ComponentImport CachedPlanManager cachedPlanManager)
        {
            this.variableDefinitionManager = variableDefinitionManager;
            this.bambooAuthenticationContext = bambooAuthenticationContext;
            this.triggerManager=triggerManager;
            this.bandanaManager=bandanaManager; 
            this.cachedPlanManager=cachedPlanManager;
        }
        
        public String getBuildKey() {
            return buildKey;
        }

        public void setBuildKey(String planKey) {
            this.buildKey = planKey;
        }
        
        public String getValueAsString(String key)
        {
            // Reads from the global Bandana context. An absent key yields an empty string, and a
            // stored value that is not a String makes the cast throw.
            Object o = bandanaManager.getValue(PlanAwareBandanaContext.GLOBAL_CONTEXT, key);
            if (o==null)
                return "";

            return (String)o;
        }

        /**
         * These settings getters read the same fixed global keys as the deployment action, so both
         * forms share one configuration.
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

        public PlanIdentifier getPlanIdentifier()
        {
            // Parses buildKey into a plan key and wraps the cached plan in a new identifier on
            // every call, so each getter call repeats this lookup.
            return new PlanIdentifierImpl(cachedPlanManager.getPlanByKey(PlanKeys.getPlanKey(buildKey)));
        }

        public ArrayList<String> getPossibleValues(String key)
        {
            // Values are appended source by source without removing duplicates.
            ArrayList<String> arr = new ArrayList<String>();
            try
                        {
                            // For a key the cache has never seen, getValues returns null and the
                            // loop throws. The catch skips this source but logs a stack trace at
                            // error level even in that ordinary case.
                            for(String value : DeploymentCache.getInstance().getValues(key) )
                            {
                                arr.add(value);
                            }
                        }
                    catch(Exception e)
            {
                log.error("Found in cache ", e);
            }
            try
            {
                // The defaults JSON maps keys to arrays. For example, {"region":["eu","us"]} adds
                // eu and us for key region. An empty setting or a missing key adds nothing.
                JSONObject obj = new JSONObject(getDefaultValues());
                JSONArray valueArray= obj.getJSONArray(key);
                for (int i=0;i<valueArray.length();i++)
                    arr.add(valueArray.getString(i));
            }
            catch ( JSONException e)
            {

                log.error("JSONException ", e);
            }
            // Reads the plan's cd_<key>_possible_values variable, matched without regard to case.
            // A malformed value skips only that variable.
            for (VariableDefinition v : variableDefinitionManager.getPlanVariables(getPlanIdentifier() ) )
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
                        log.error("JSONException ", e);
                    }
                }
            }


            log.info("Found cache "+key);
            return arr;
        }

        public VariableElement getTemplate(String key)
        {
            VariableElement template = new VariableElement();

            // The plan's matching variable is read first, and a later match overwrites the fields
            // set by an earlier one.
            for (VariableDefinition v : variableDefinitionManager.getPlanVariables(getPlanIdentifier() ))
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
                            // A missing separator falls back to the global lists setting.
                            template.setSeparator(getLists());
                        }
                        ArrayList<String> values = new ArrayList<String>();
                        JSONArray valueArray = templateObject.getJSONArray("values");
                        for (int i = 0; i < valueArray.length(); i++) {
                            values.add(valueArray.getString(i));
                        }
                        template.setValues(values);
                    } catch (JSONException e) {
                        log.error("JSONException ", e);
                    }
                }
            }

            // The defaults apply only when no plan variable set a type. A plan variable that set
            // the type but failed on its values keeps that partial template.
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
                    log.error("JSONException ", e);
                }
            }

            log.info("Found cache "+key);
            return template;
        }

        /**
         * Hides cd_*_possible_values helper variables in any case. It then requires the whole key
         * to match the global mask regex; for example, mask APP_.* shows APP_URL but not DB_URL. A
         * blank or unset mask shows every other key.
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

                            // An empty buildKey returns an empty list before any plan lookup.
                            if (buildKey.length() > 0)
                            {
                                for (VariableDefinition v : variableDefinitionManager.getPlanVariables(getPlanIdentifier()))
                                {
                                    if ( shouldDisplay(v.getKey()) )
                                    {
                                        arr.add(v);
                                    }
                                }


                                // When the globals setting is exactly true, this adds the list
                                // from getGlobalVariables after the plan's own variables, filtered
                                // the same way. A name the plan also defines may therefore appear
                                // twice.
                                if (o != null && o.toString().equals("true"))
                                {
                                    for (VariableDefinition v : variableDefinitionManager.getGlobalVariables())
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


        /**
         * Both entry points return success at once; the form's data comes only from the getters.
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

    }
