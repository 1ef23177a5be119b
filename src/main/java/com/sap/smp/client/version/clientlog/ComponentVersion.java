/*
 * Reports fixed build identity values for the ClientLog artifact. getAllInfo joins group,
 * artifact, version, build time, commit and branch into one bracketed string, and all values are
 * constants built into the class.
 */
package com.sap.smp.client.version.clientlog;

public final class ComponentVersion {
public static final String getGroup() {
return "com.sap.smp.client.android";
}
public static final String getArtifact() {
return "ClientLog";
}
public static final String getVersion() {
return "3.9.0";
}
public static final String getBuildTime() {
return "2015-06-29 20:10";
}
public static final String getGitCommit() {
return "1adbb2dc981f13acfda4291f464f84553f8d840f";
}
public static final String getGitBranch() {
return "rel-3.9";
}
public static final String getAllInfo() {
// Produces text of the form "[group: ...] [artifact: ClientLog] [version: ...]" followed by the
// build time, commit and branch fields.
return "[group: " + getGroup() + "] [artifact: " + getArtifact() + "] [version: " + getVersion() + "] [buildTime: " + getBuildTime() + "] [gitCommit: " + getGitCommit() + "] [gitBranch: " + getGitBranch() + "]";
}
}
