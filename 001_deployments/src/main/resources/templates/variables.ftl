<#ftl output_format="HTML">
<#-- One field per variable, offering the values of its template, else its possible values. -->
<#list action.variables as variable>
  <#assign template = action.getTemplate(variable.key)>
  <#if template.type??>
    <#assign control = template.type, values = template.values, separator = template.separator>
  <#else>
    <#assign values = action.getPossibleValues(variable.key), separator = action.lists>
    <#assign control = values?has_content?then(action.selectedControl, action.fallbackControl)>
  </#if>
  <p><label>${variable.key}
  <#if control == "select" || control == "multiselect">
    <#assign chosen = (control == "multiselect" && separator?has_content)?then(variable.value?split(separator), [variable.value])>
    <select name="${variable.key}"<#if control == "multiselect"> multiple</#if>>
    <#list chosen?filter(x -> !values?seq_contains(x)) as x><option selected>${x}</option></#list>
    <#list values as x><option<#if chosen?seq_contains(x)> selected</#if>>${x}</option></#list>
    </select>
  <#elseif control == "textarea">
    <textarea name="${variable.key}">${variable.value}</textarea>
  <#else>
    <input name="${variable.key}" value="${variable.value}"<#if values?has_content> list="${variable.key}-values"</#if>>
    <#if values?has_content><datalist id="${variable.key}-values"><#list values as x><option value="${x}"></#list></datalist></#if>
  </#if>
  </label></p>
</#list>
