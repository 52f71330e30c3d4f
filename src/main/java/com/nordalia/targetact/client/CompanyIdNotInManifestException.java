/*
 * A checked exception with a fixed message, so code that needs the company id must catch it or
 * declare it.
 */
package com.nordalia.targetact.client;

/**
 * Thrown when the company id is needed from the manifest and the NORDALIA_COMPANY_ID meta-data
 * string is not there.
 */
public class CompanyIdNotInManifestException extends Exception {

    public CompanyIdNotInManifestException() {
        super("NORDALIA_COMPANY_ID meta-data is missing from the manifest");
    }
}
