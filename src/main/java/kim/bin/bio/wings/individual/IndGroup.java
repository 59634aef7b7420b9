/*
 * Keeps individuals in insertion order under their keys, with running counts of all, image-state,
 * excluded and outlier individuals. put, remove, setState and setOutlierIteration adjust these
 * counts, so the counts follow only changes made through those methods. values(int) and
 * toArray(int) keep individuals whose state is strictly above a threshold, and their no-argument
 * forms use ASC. The landmark helpers build on this filtering to gather one matrix per qualifying
 * individual for alignment.
 */
package kim.bin.bio.wings.individual;

import commonSense.math.linear.Matrix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

import kim.bin.bio.wings.landmark.LandMarkDefinition;
import kim.bin.bio.wings.landmark.LandMarks;
import kim.bio.Sex;

public class IndGroup
    extends LinkedHashMap implements Sex, IndStatus {
  /**
   * Running counters; nonExcludedCount and nonOutlierCount are derived from them rather than
   * recounted.
   */
  private int noIndividuals = 0;
  private int noExcluded = 0;
  private int noOutliers = 0;
  private int noImages = 0;
  /**
   * Read only by getNoLandMarks; clear sets it to null and only the constructors set it.
   */
  private LandMarkDefinition LMDef;
  public LandMarks consensus = null;
  private int dim = 0;
  public String name = "";

  /**
   * The capacity constructor leaves name at the empty string.
   */
  public IndGroup(LandMarkDefinition LMDefinition, int dim, String name) {
    this.name = name;
    this.LMDef = LMDefinition;
    this.dim = dim;
  }

  public IndGroup(int initialCapacity, LandMarkDefinition LMDefinition, int dim) {
    super(initialCapacity);
    this.LMDef = LMDefinition;
    this.dim = dim;
  }

  /**
   * Besides emptying the map, this resets every counter, the consensus, the landmark definition
   * and dim.
   */
  public void clear() {
    super.clear();
    noIndividuals = 0;
    noExcluded = 0;
    noOutliers = 0;
    consensus = null;
    noImages = 0;
    LMDef = null;
    dim = 0;
  }

  /**
   * The key is expected to be present, since the removed value is dereferenced; its current state
   * and outlier flag decide which counters drop.
   */
  public Object remove(Object key) {
    Individual i;
    i = (Individual) super.remove(key);
    noIndividuals--;
    if (i.getState() == IMAGE) noImages--;
    if (i.getState() == EXCLUDED) noExcluded--;
    if (i.isOutlier()) noOutliers--;
    return i;
  }

  /**
   * The value must be an Individual; its state and outlier flag at insertion decide which counters
   * grow.
   */
  public Object put(Object key, Object value) {
    Individual ind = (Individual) value;

    // Replacing an existing key first takes the value stored under it out of the counts.
    Individual old = (Individual) super.get(key);
    if (old != null) {
      noIndividuals--;
      if (old.getState() == IMAGE) noImages--;
      if (old.getState() == EXCLUDED) noExcluded--;
      if (old.isOutlier()) noOutliers--;
    }
    noIndividuals++;
    if (ind.getState() == IMAGE) noImages++;
    if (ind.getState() == EXCLUDED) noExcluded++;
    if (ind.isOutlier()) noOutliers++;
    return super.put(key, ind);
  }

  /**
   * This counts individuals whose state was IMAGE when put or removed; setState does not move it.
   */
  public int getImageCount() {
    return this.noImages;
  }

  /**
   * Example: 10 individuals with 2 excluded gives 8.
   */
  public int nonExcludedCount() {
    return noIndividuals - noExcluded;
  }

  public int totalNumber() {
    return noIndividuals;
  }

  public int nonOutlierCount() {
    // An individual that is both excluded and an outlier is subtracted once. Example: 10
    // individuals, 2 excluded and 3 outliers, one of them excluded, gives 6.
    int both = 0;
    // super.values() is used because values() is overridden to filter by state.
    for (Iterator it = super.values().iterator(); it.hasNext();) {
      Individual ind = (Individual) it.next();
      if (ind.getState() == EXCLUDED && ind.isOutlier()) both++;
    }
    return this.noIndividuals - (this.noExcluded + noOutliers) + both;
  }

  public int getNoLandMarks(boolean subsetOnly) {
    return LMDef.getNoLandMarks(subsetOnly);
  }

  /**
   * es wird keinerlei Homogenitätstest gemacht!
   * Individuals versetzen sich selbst;
   * IndGroup muß nur Anzahl der Exclusions und Nonexclusions festhalten
   * , d. h. dekrementieren und inkrementieren;
   * sich selbst setzen
   */

  public int setState(String name, int IndState) {
    // The name must be a key. Only moves into or out of EXCLUDED change noExcluded, and the
    // requested state is returned rather than the old one.
    Individual ind = (Individual) this.get(name);
    //Wenn Status excluded gesetzt wird:
    if (IndState == EXCLUDED && ind.getState() != EXCLUDED) {
      ind.setStateIndGroup(IndState);
      noExcluded++;
      //wenn Status von excluded auf andere Status gesetzt wird:
    }
    else if (IndState != EXCLUDED && ind.getState() == EXCLUDED) {
      ind.setStateIndGroup(IndState);
      noExcluded--;
      //wenn Status auf einen anderen Status gesetzt wird:
    }
    else if (IndState != ind.getState()) {
      ind.setStateIndGroup(IndState);
    }
    return IndState;
  }

  /**
   * Returns -1 for an unknown name, otherwise the given iteration; an unchanged iteration leaves
   * the individual alone.
   */
  public int setOutlierIteration(String name, int iteration) {
    Individual ind = (Individual) this.get(name);
    if (ind == null) {
      return -1;
    }
    // noOutliers moves by one when the individual starts or stops counting as an outlier.
    if (iteration != ind.getOutlierIteration()) {
      boolean wasOutlier = ind.isOutlier();
      ind.setOutlier(iteration);
      if (ind.isOutlier() && !wasOutlier) {
        noOutliers++;
      }
      else if (!ind.isOutlier() && wasOutlier) {
        noOutliers--;
      }
    }
    return iteration;

  }

  /**
   * Excluded individuals are listed only if isExcluded is set, and outliers only if isOutlier is
   * set; each ID is followed by "; ".
   */
  public String toString(boolean isExcluded, boolean isOutlier) {
    Iterator it = this.keySet().iterator();
    String data = name + ": ";
    while (it.hasNext()) {

      Individual ind = (Individual) this.get(it.next());
      if ((isExcluded || ind.getState() != EXCLUDED) && (isOutlier || !ind.isOutlier())) {
        data += ind.ID + "; ";
      }
    }
    return data;

  }

  /**
   * delivers the Subset of exactly the given state
   */
  public Individual[] getSubset(int state) {
    // Unlike the sex subsets, this matches the state exactly and does not accept later ones.
    ArrayList inds = new ArrayList();

    Iterator it = this.keySet().iterator();
    while (it.hasNext()) {
      Individual ind = (Individual) this.get(it.next());
      if (ind.getState() == state) {
        inds.add(ind);
      }
    }
    return toArray(inds);
  }

  /**
   * Keeps individuals whose sex() is -1 and whose state is at or above state; getFemaleSubset does
   * the same for 1.
   */
  public Individual[] getMaleSubset(int state) {
    ArrayList inds = new ArrayList();

    Iterator it = this.keySet().iterator();
    while (it.hasNext()) {
      Individual ind = (Individual) this.get(it.next());
      if (ind.sex() == -1 && ind.getState() >= state) {
        inds.add(ind);
      }
    }
    System.out.println("getMaleSubset " + inds.size());
    return toArray(inds);
  }

  public Individual[] getFemaleSubset(int state) {
    ArrayList inds = new ArrayList();

    Iterator it = this.keySet().iterator();
    while (it.hasNext()) {
      Individual ind = (Individual) this.get(it.next());
      if (ind.sex() == 1 && ind.getState() >= state) {
        inds.add(ind);
      }
    }
    return toArray(inds);
  }

  /**
   * The result is in list order, and an empty list gives an empty array.
   */
  private static Individual[] toArray(ArrayList inds) {
    int dim = inds.size();
    Individual[] ind = new Individual[dim];

    for (int c = 0; c < dim; c++) {
      ind[c] = (Individual) inds.get(c);
    }
    return ind;
  }

  /**
   * Keeps only states above ASC, so EXCLUDED, NEW and ASC individuals are left out.
   */
  public Individual[] toArray() {
    return toArray(ASC);
  }

  /**
   * Keeps states strictly above state, in insertion order, with the same ID handling as
   * values(int).
   */
  public Individual[] toArray(int state) {
    Collection c = this.values(state);
    int dim = c.size();
    Individual[] ind = new Individual[dim];
    Iterator it = c.iterator();
    System.out.println("Arrived: " + dim);

    for (int i = 0; i < dim; i++) {
      ind[i] = (Individual) it.next();
      System.out.println(ind[i]);
    }
    return ind;

  }

  public Matrix[] getRawLandmarkMatrices(boolean subset, int state, boolean rescale, boolean rotate) {
    // toArray keeps states above the one given, so state - 1 keeps those at or above state, as the
    // static overload does.
    Individual[] anInd = toArray(state - 1);
    // The static overload then checks state again and also drops individuals without a spline
    // group.
    return getRawLandmarkMatrices(anInd, subset, state, rescale, rotate);
  }

  public static Matrix[] getRawLandmarkMatrices(Individual[] anInd, boolean subset, int state, boolean rescale, boolean rotate) {
    int IND_NO;
    // The input is filtered first, so result indexes follow the filtered order, not positions in
    // anInd.
    ArrayList selected = new ArrayList();
    IND_NO = anInd.length;
    for (int i = 0; i < IND_NO; i++) {

      /**
       * nur die Individuals nehmen, die bereits Spline_State sind
       */
      if (anInd[i].hasSplineGroup() && anInd[i].getState() >= state) {
        selected.add(anInd[i]);
      }
    }
    IND_NO = selected.size();
    anInd = toArray(selected);

    Matrix landMarkMats[] = new Matrix[IND_NO];
    for (int i = 0; i < IND_NO; i++) {
      landMarkMats[i] =
          anInd[i].getRawLandMarks().getCorrectedDataMatrix(subset, rescale, rotate);

       System.out.println("IndGroup.getRawLMs) ind[" + i + "] = " + anInd[i]);
    }
    return landMarkMats;
  }

  public Matrix[] getSemiLandmarkMatrices(int splineNo, int numberOfSemiLandMarks, int state, boolean rescale, boolean rotate) {
    // This uses the same state - 1 offset as getRawLandmarkMatrices, so states at or above state
    // reach the static filter.
    Individual[] anInd = toArray(state - 1);
    return getSemiLandmarkMatrices(anInd, splineNo, numberOfSemiLandMarks, state, rescale, rotate);
  }

  public static Matrix[] getSemiLandmarkMatrices(Individual[] anInd, int splineNo, int numberOfSemiLandMarks, int state, boolean rescale, boolean rotate) {
    int IND_NO;
    ArrayList selected = new ArrayList();
    IND_NO = anInd.length;
    for (int i = 0; i < IND_NO; i++) {

      /**
       * nur die Individuals nehmen, die bereits Spline_State sind
       */
      if (anInd[i].hasSplineGroup() && anInd[i].getState() >= state) {
        selected.add(anInd[i]);
      }
    }
    IND_NO = selected.size();
    anInd = toArray(selected);

    Matrix outlineMats[] = new Matrix[IND_NO];
    for (int i = 0; i < IND_NO; i++) {
      // Each matrix comes from the same spline index with the same semilandmark count.
      outlineMats[i] =
          anInd[i].getSplineGroup().getSemiLandMarks(splineNo, numberOfSemiLandMarks, rescale, rotate);
    }
    return outlineMats;
  }

  /**
   * This overrides the map view, so callers get only individuals above ASC, not every stored
   * value.
   */
  public Collection values() {
    return this.values(ASC);
  }

  /**
   * Builds a new map keyed by ID, so the result is separate from this group. Individuals sharing
   * an ID keep one entry, the later value at the first position.
   */
  public Collection values(int inclusionCriterion) {
    LinkedHashMap inds = new LinkedHashMap();
    Iterator it = super.values().iterator();
    System.out.println(it.toString());
    while (it.hasNext()) {
      Individual ind = (Individual) it.next();
      System.out.println(ind.ID + " " + ind.getState() + " + " + inclusionCriterion + " -> " + (ind.getState() > inclusionCriterion));
      if (ind.getState() > inclusionCriterion) {
        inds.put(ind.ID, ind);
      }
    }
    return inds.values();
  }

  /**
   * setzt alle Individuals mit Status über ASC zurück
   */
  public void reset() {
    // Goes through the filtered values(), and no counter is adjusted here.
    Iterator it = this.values().iterator();
    while (it.hasNext()) {
      Individual ind = (Individual) it.next();
      ind.reset();
    }
  }
}
