/* Stand-in for the map SDK's WalkRouteResult: the app never asks for walking routes, so it is empty. */
package com.amap.api.services.route;

public class WalkRouteResult {
}
