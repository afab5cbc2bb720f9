// Stand-in for the ad SDK's AdRequest, which no registry serves: a generic request that asks for nothing in particular.
package com.google.ads;

public class AdRequest {
}
