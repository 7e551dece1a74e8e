// Stand-in for the Facebook Audience Network SDK (not served by any registry): an ad error; the
// local ads never fail, so none is ever made.
package com.facebook.ads;

public class AdError {
}
