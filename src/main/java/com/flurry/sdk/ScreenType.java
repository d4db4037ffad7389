package com.flurry.sdk;

/**
 * Which of the module's screens a setting or close belongs to: M_1 is the promo overlay
 * (AnimatedPromoDialog), M_7 the after-call screen (EsdadasdC_dsadsad).
 */
public enum ScreenType {
	M_1, M_7
}
