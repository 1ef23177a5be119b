package com.vallelia.telco.workmanager.bean;

/**
 * <h3>Application</h3> WorkManager
 * <p>
 * <h3>Description</h3> It defines members of GISURL response.
 * </p>
 */
public class GISURL{
    private String Incident_No;

    private String ElementID;

    public String getIncident_No() {
        return Incident_No;
    }

    public void setIncident_No(String incident_No) {
        Incident_No = incident_No;
    }

    public String getElementID() {
        return ElementID;
    }

    public void setElementID(String elementID) {
        ElementID = elementID;
    }
}
