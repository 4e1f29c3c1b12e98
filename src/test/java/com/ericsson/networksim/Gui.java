package com.ericsson.networksim;

import static org.junit.Assert.fail;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import se.elnolia.etmred.mobpos.GpsLocation;
import se.elnolia.etmred.p800phone.gui.DialGUIIF;

/**
 * A headless DialGUIIF for tests: getters answer from {@link #answers} (keyed by method name),
 * SMS messages collect in {@link #sms}, and every other call is logged as "name arg, arg".
 */
public class Gui implements InvocationHandler {
  public final Map answers = new Hashtable();
  public final Vector sms = new Vector();
  private final LinkedBlockingQueue calls = new LinkedBlockingQueue();
  public final DialGUIIF gui = (DialGUIIF) Proxy.newProxyInstance(
      DialGUIIF.class.getClassLoader(), new Class[] {DialGUIIF.class}, this);

  public Object invoke(Object aProxy, Method aMethod, Object[] anArgs) {
    String name = aMethod.getName();
    if (name.equals("getSMSVector")) return sms;
    if (name.equals("addSMSMessage")) sms.addElement(anArgs[0]);
    if (answers.containsKey(name)) return answers.get(name);
    if (aMethod.getReturnType() == boolean.class) return Boolean.FALSE;
    if (name.equals("hashCode")) return Integer.valueOf(System.identityHashCode(aProxy));
    if (name.equals("equals")) return Boolean.valueOf(aProxy == anArgs[0]);
    if (name.equals("toString")) return "Gui";
    String args = anArgs == null ? "" : Arrays.asList(anArgs).toString();
    calls.add(name + " " + args.replaceAll("^\\[|\\]$", ""));
    return null;
  }

  /** Waits up to five seconds for a call whose log line starts with aPrefix and returns it. */
  public String await(String aPrefix) throws InterruptedException {
    long end = System.currentTimeMillis() + 5000;
    for (Object c; (c = calls.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
      if (((String) c).startsWith(aPrefix)) return (String) c;
    }
    fail("GUI never got " + aPrefix);
    return null;
  }

  /** Puts the simulated location (location simulator checkbox on) at the given degrees. */
  public void at(float aLongitude, float aLatitude, int aFix) {
    GpsLocation l = new GpsLocation();
    l.itsLongitude = aLongitude;
    l.itsLatitude = aLatitude;
    l.itsPositionFix = aFix;
    l.itsDate = "170304";
    l.itsTime = "101112.5";
    l.itsSource = "SIM";
    answers.put("getSimLocation", l);
    answers.put("useLocSim", Boolean.TRUE);
  }
}
