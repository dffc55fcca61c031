/*
 * Stand-in for the NGA ad SDK (see cn.sirius.nga.NGASDK): what a loaded ad is.
 */
package cn.sirius.nga.properties;

public interface NGAdController {
}
