/*
 * An empty interface: it declares no methods or properties.
 */
package b2

interface b_2
