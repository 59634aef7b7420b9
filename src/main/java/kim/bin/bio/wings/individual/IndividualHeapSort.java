package kim.bin.bio.wings.individual;

/**
 * Heap sort of individuals by a value each, e.g. outliers by their Mahalanobis distance.
 */
public class IndividualHeapSort {

  private double[] values;
  private Individual[] inds;
  private int direction = 0;

  /**
   * values[i] belongs to inds[i]; both arrays are copied.
   */
  public IndividualHeapSort(double[] values, Individual[] inds) {
    this.values = values.clone();
    this.inds = inds.clone();
  }

  /**
   * 1 sorts the largest value first, any other value the smallest first.
   */
  public void sortDirection(int direction) {
    this.direction = direction;
  }

  public Individual[] getSortedIndividuals() {
    int n = values.length;
    for (int x = n / 2 - 1; x >= 0; x--) {
      siftDown(x, n);
    }
    // The heap keeps the value that must come last on top, and moves it to the end.
    for (int end = n - 1; end > 0; end--) {
      swap(0, end);
      siftDown(0, end);
    }
    return inds.clone();
  }

  private void siftDown(int x, int n) {
    int child;
    while ((child = 2 * x + 1) < n) {
      if (child + 1 < n && before(child, child + 1)) child++;
      if (!before(x, child)) return;
      swap(x, child);
      x = child;
    }
  }

  /**
   * True if a belongs before b in the sorted result.
   */
  private boolean before(int a, int b) {
    return (direction == 1) ? values[a] > values[b] : values[a] < values[b];
  }

  private void swap(int a, int b) {
    double v = values[a];
    values[a] = values[b];
    values[b] = v;
    Individual i = inds[a];
    inds[a] = inds[b];
    inds[b] = i;
  }
}
