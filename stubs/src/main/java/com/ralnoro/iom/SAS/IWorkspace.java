/* Stand-in for the platform's SAS workspace (a SAS session) reached over IOM. */
package com.ralnoro.iom.SAS;

public interface IWorkspace {

    ILanguageService LanguageService();

    IDataService DataService();

    /** Ends the session. */
    void _release();
}
