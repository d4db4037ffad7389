// Stand-in for Facebook Audience Network (5.x) Ad: the type the listeners receive.
package com.facebook.ads;

public interface Ad {
}
