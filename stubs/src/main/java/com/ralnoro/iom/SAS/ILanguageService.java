/* Stand-in for the platform's IOM language service, which runs SAS code in a workspace. */
package com.ralnoro.iom.SAS;

public interface ILanguageService {

    void Submit(String source);

    void _release();
}
