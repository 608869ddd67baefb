/*
 * Holds a single mutable route type number set at construction; no set of allowed values is
 * defined here.
 */
package com.dordeno.vivacut.router.d;

public class RouteModel {

    public int routeType;

    public RouteModel(int routeType){
        this.routeType = routeType;
    }
}
