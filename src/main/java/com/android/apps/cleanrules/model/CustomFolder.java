package com.android.apps.cleanrules.model;

/**
 * A folder, relative to a storage root, that is offered for cleaning as a whole.
 */
public class CustomFolder {
    /**
     * Relative to a storage root; also its key in CleanRules' custom map.
     */
    public String path;
    /**
     * The resolved string, or the raw name when none was found.
     */
    public String label;
}
