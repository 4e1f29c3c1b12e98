package se.elnolia.etmred.mobpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.ixberel.TpAddress;
import org.junit.Test;

import com.ericsson.networksim.Gui;
import com.ericsson.networksim.Leg;
import com.ericsson.networksim.terminals.Terminal;

/** When absolute and relative triggers fire, and when they ask to be removed. */
public class LocationTriggerTest {
  private String fired = "";
  /** A leg with no server configured, which records the trigger events it would send. */
  private final Leg leg = new Leg(new TpAddress(), new Terminal(new Gui().gui)) {
    public void handleLocationTrigger(GpsLocation aLocation, int anId) {
      fired += anId;
    }
  };

  /** Feeds longitudes (at latitude 59, 0.01 degree is about 573 m) and returns what each gave. */
  private String walk(LocationTrigger aTrigger, float... aLongitudes) {
    String removed = "";
    for (float longitude : aLongitudes) {
      GpsLocation l = new GpsLocation();
      l.setLongitude(longitude);
      l.setLatitude(59f);
      removed += aTrigger.handleLocation(l) ? "R" : "-";
    }
    return removed;
  }

  private LocationTrigger absolute(boolean anEntering, boolean aPersistent, int anId) {
    return new AbsoluteLocationTrigger(18000000, 59000000, 1000, anEntering, aPersistent, anId, leg);
  }

  @Test
  public void absoluteTriggersFireOnCrossingTheCircleTheWantedWay() {
    assertEquals("-R", walk(absolute(true, false, 1), 18.1f, 18.001f));
    assertEquals("----", walk(absolute(true, true, 3), 18f, 18.001f, 18.1f, 18.005f));
    assertEquals("-R", walk(absolute(false, false, 4), 18f, 18.1f));
    assertEquals("----", walk(absolute(false, true, 5), 18.1f, 18f, 18.005f, 18.1f));
    // 1 on entering; 3 at once inside and again on re-entering; 4 on leaving; 5 at once outside
    // and again on leaving
    assertEquals("133455", fired);
  }

  @Test
  public void relativeTriggersFireEachTimeTheDistanceIsCovered() {
    assertEquals("R", walk(new RelativeLocationTrigger(1000, false, 1, leg), 18f));
    assertEquals("-----", walk(new RelativeLocationTrigger(1000, true, 2, leg),
        18f, 18.01f, 18.017f, 18.02f, 18.03f));
    // 1 once; 2 on leaving 0,0 and again at 18.02, 1146 m from where it last fired (18.017 was
    // 974 m from there)
    assertEquals("122", fired);
  }

  private static void await(CountDownLatch aLatch) {
    try {
      aLatch.await();
    } catch (InterruptedException e) {
    }
  }

  @Test
  public void aTriggerRemovedWhileThePollRunsTakesNoOtherWithIt() throws Exception {
    Gui gui = new Gui();
    gui.at(18f, 59f, 4);
    final LocationTriggerHandler h = new LocationTriggerHandler(new Terminal(gui.gui));
    final CountDownLatch held = new CountDownLatch(1), polling = new CountDownLatch(1),
        go = new CountDownLatch(1), kept = new CountDownLatch(1);
    h.addTrigger(new LocationTrigger() { // fires once, after go
      public boolean handleLocation(GpsLocation aLocation) {
        polling.countDown();
        await(go);
        return true;
      }
      public int getTriggerId() {
        await(held);
        return 1;
      }
    });
    h.addTrigger(new LocationTrigger() {
      public boolean handleLocation(GpsLocation aLocation) {
        kept.countDown();
        return false;
      }
      public int getTriggerId() {
        return 2;
      }
    });
    h.start();
    new Thread(() -> h.removeTrigger(9)).start();
    while (h.getState() != Thread.State.BLOCKED) Thread.sleep(10); // the poll waits for that removal
    held.countDown();
    polling.await();
    Thread remove = new Thread(() -> h.removeTrigger(1)); // while the poll runs
    remove.start();
    while (remove.getState() != Thread.State.BLOCKED && remove.isAlive()) Thread.sleep(10);
    go.countDown();
    assertTrue(kept.await(5, TimeUnit.SECONDS));
  }
}
