/**
 * Empty class that declares no fields or methods.
 */
class MlpVisual$1 {}
