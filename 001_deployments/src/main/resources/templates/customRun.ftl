<#ftl output_format="HTML">
<html>
<head><title>Run ${action.buildKey}</title></head>
<body>
<h1>Run ${action.buildKey}</h1>
<form method="post" action="/build/admin/triggerManualBuild.action">
  <input type="hidden" name="buildKey" value="${action.buildKey}">
<#include "variables.ftl">
  <input type="submit" value="Run">
</form>
</body>
</html>
