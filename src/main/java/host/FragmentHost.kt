package host

/** An activity that hosts the module fragments (BaseFragment's host type). */
interface FragmentHost
