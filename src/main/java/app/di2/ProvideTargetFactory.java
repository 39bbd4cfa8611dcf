package app.di2;

import app.webpage.HtmlService;

/**
 * Exposes the HtmlModule singleton's service through a static method, so callers need no factory
 * instance.
 */
public final class ProvideTargetFactory implements i.a.a {
    public static HtmlService provideTarget() {
        // Takes no inputs; every call goes to the HtmlModule singleton.
        HtmlService service = HtmlModule.INSTANCE.provideHtmlService();
        g.b.e_2.d(service);
        return service;
    }
}
