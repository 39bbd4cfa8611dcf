/*
 * Takes an HtmlService from the HtmlModule singleton with no arguments; a null service throws
 * NullPointerException.
 */
package app.di2;

import app.webpage.HtmlService;

public final class ProvideHtmlServiceFactory {
    public static HtmlService provideHtmlService() {
        HtmlService service = HtmlModule.INSTANCE.provideHtmlService();
        dagger.internal.Preconditions.checkNotNullFromProvides(service);
        return service;
    }
}
