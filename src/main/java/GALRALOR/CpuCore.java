/*
 * CoreSet subclass that adds no fields or behaviour of its own.
 */
package GALRALOR;

final class CpuCore extends CoreSet {
    public CpuCore() {

    }
}
