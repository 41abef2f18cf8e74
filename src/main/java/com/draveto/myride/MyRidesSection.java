/*
 * Holds a passenger section and an owner ride section, exposed only through its toString text.
 */
package com.draveto.myride;

public class MyRidesSection {

  private PassengerSection passengerSection;

  private OwnerRideSection ownerRideSection;

  @Override
  public String toString() {
    return "MyRidesSection{" +
        "passengerSection=" + passengerSection +
        ", ownerRideSection=" + ownerRideSection +
        '}';
  }
}
