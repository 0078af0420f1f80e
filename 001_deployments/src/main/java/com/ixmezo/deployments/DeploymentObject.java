/*
 * Holds one project and environment pair for display: its names, its identifiers, a deployment
 * result and two permission flags. It is a plain mutable holder with no validation, and every
 * field can be replaced through its setter.
 */
package com.ixmezo.deployments;

import com.atlassian.bamboo.deployments.results.DeploymentResult;

public class DeploymentObject {

    private String projectName = "";
    private String environmentName = "";
    private Long projectId = 0L;
    private Long environmentId = 0L;

    /**
     * Holds a DeploymentResult rather than a version, and stays null if null is passed in.
     */
    private DeploymentResult lastVersion;

    private boolean canExecute;
    private boolean canEdit;

    /**
     * Stores the arguments as given, including nulls. The field defaults of empty strings and zero
     * are always replaced here.
     */
    public DeploymentObject(String projectName, String environmentName, Long projectId, Long environmentId, DeploymentResult lastVersion, boolean canExecute, boolean canEdit)
    {
        this.projectName = projectName;
        this.environmentName = environmentName;
        this.projectId = projectId;
        this.environmentId = environmentId;
        this.canExecute = canExecute;
        this.lastVersion = lastVersion;
        this.canEdit = canEdit;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public boolean isCanExecute() {
        return canExecute;
    }

    public void setCanExecute(boolean canExecute) {
        this.canExecute = canExecute;
    }

    public DeploymentResult getLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(DeploymentResult lastVersion) {
        this.lastVersion = lastVersion;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getEnvironmentName() {
        return environmentName;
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
}
