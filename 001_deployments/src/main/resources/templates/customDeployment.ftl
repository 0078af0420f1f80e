<#ftl output_format="HTML">
<html>
<head><title>Deploy to ${action.environmentName}</title></head>
<body>
<h1>Deploy to ${action.environmentName}</h1>
<form method="post" action="/deploy/executeManualDeployment.action">
  <input type="hidden" name="environmentId" value="${action.environmentId?c}">
  <p><label>Version
    <select name="versionId">
    <#list action.versions as version>
      <option value="${version.id?c}"<#if version.name == action.latestVersion> selected</#if>>${version.name}</option>
    </#list>
    </select></label></p>
<#include "variables.ftl">
  <input type="submit" value="Deploy">
</form>
<h2>History</h2>
<table>
<#list action.historyItems as result>
  <tr><td>${result.deploymentVersionName}</td><td>${result.deploymentState}</td></tr>
</#list>
</table>
</body>
</html>
