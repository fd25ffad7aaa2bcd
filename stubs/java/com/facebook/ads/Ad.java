// Stand-in for Facebook Audience Network (com.facebook.ads): only the members the project uses.
package com.facebook.ads;

/** An ad of any kind, as passed to the listener callbacks. */
public interface Ad {
}
