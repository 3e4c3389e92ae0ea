/* Stand-in for the map SDK's GeocodeResult: the forward-geocoding result; the app never asks for one, so it is empty. */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
