package spec.jbb;

/**
 * The order a NewOrder points to.
 */
public class Order
{
}
