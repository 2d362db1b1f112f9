package spec.jbb.validity;

/**
 * The class subClass extends.
 */
class superClass
{
}
