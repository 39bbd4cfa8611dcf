/*
 * Builds an HtmlClient from htmlService through the HtmlModule singleton; a null client throws
 * NullPointerException.
 */
package app.di2;

import app.webpage.HtmlClient;
import app.webpage.HtmlService;

public final class ProvideHtmlClientFactory {
    public static HtmlClient provideHtmlClient(HtmlService htmlService) {
        HtmlClient client = HtmlModule.INSTANCE.provideHtmlClient(htmlService);
        dagger.internal.Preconditions.checkNotNullFromProvides(client);
        return client;
    }
}
