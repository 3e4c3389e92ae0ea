/* Stand-in for the map SDK's BusRouteResult: the app never asks for bus routes, so it is empty. */
package com.amap.api.services.route;

public class BusRouteResult {
}
