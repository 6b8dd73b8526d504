/*
 * Supplies the driver with a fresh FSM event for a given type.
 */
package com.nornetec.arielle.bmrun;

public interface BmRunFsmEventFactory
{

    BmRunFsmEvent getFsmEvent(BmRunFsmEventType eventType);

}
