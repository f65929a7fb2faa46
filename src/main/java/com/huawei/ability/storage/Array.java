package com.huawei.ability.storage;

/**
 * @brief Array is the container of the  Object,realize the function of vector
 */
public final class Array {
    
/**
 * initial size
 */
    private static final int INIT_SIZE = 10;
    
/**
 * Increasing of the size of the vector
 */
    private static final int INIT_INCREMENT = 10;
    
    
/**
 * array
 */
    private Object[] arrayList = null;
    
/**
 * Element Count
 */
    private int elementCount = 0;
    
 
/**
 * capacity
 */
    private int capacity = INIT_SIZE;
    
    /**
     * constructor
     */
    public Array() {

        arrayList = new Object[capacity];
    }
    
    /**
     * constructor
     * @param capacity
     */
    public Array(int capacity) {
        // A negative capacity falls back to 10. A capacity of 0 is allowed, and the first add
        // grows it to 10.
        this.capacity = (capacity >= 0) ? capacity : INIT_SIZE;
        arrayList = new Object[this.capacity];
    }

    /**
     * constructor
     * @param array
     */
    public Array(Array array) {
        // Shallow copy: both arrays share the element objects.
        if (array != null) {
            this.elementCount = array.elementCount;
            this.capacity = array.capacity;
            arrayList = new Object[capacity];

            // arrayCopy 
            System.arraycopy(array.arrayList, 0, arrayList, 0, capacity);

        }
    }

    private void realloc() {

        // Grows by a fixed 10, e.g. capacity 10 becomes 20, then 30, so long runs of adds copy the
        // array often.
        capacity += INIT_INCREMENT;

        Object[] tmpArray = new Object[capacity];

        System.arraycopy(arrayList, 0, tmpArray, 0, elementCount);

        arrayList = tmpArray;

    }
    
    /**
     * Add the Specificated Element to the Array
     * @param obj Object to be added
     */
    public void addElement(Object obj) {
        // Grows only when full, e.g. with capacity 10 the eleventh add reallocates.
        if (elementCount > capacity - 1) {
            realloc();
        }
        arrayList[elementCount++] = obj;
    }

    /**
     * Return the index of Specified Element in Array 
     * @param obj Object want to return index
     * @return Return the last index of Specified Element in Array ,if the not exist,return -1 
     */
    public int indexOf(Object obj) {
        int iIndex = -1;
        // Does not stop at the first match, so the last matching index is returned. Stored
        // elements must be non-null, since equals is called on each one.
        for (int i = 0; i < elementCount; i++) {
            if (arrayList[i].equals(obj)) {
                iIndex = i;
            }
        }
        return iIndex;
    }

    /**
     *Returns the component at the specified index. 
     *@param index object index;
     *@return the component at the specified index, or null if the index is out of range
     */
    public Object elementAt(int index) {

        return ((index >= 0) && (index < elementCount)) ? arrayList[index]
                : null;

    }

    /**
     * Insert the Specified Object Into Array at Specified Index.
     * @param obj Object to Insert
     * @param index Inserted Index
     */
    public void insert(Object obj, int index) {
        // Grows before the index is checked, so an out-of-range insert is ignored but may still
        // enlarge the array.
        if (elementCount > capacity - 1) {
            realloc();
        }
        if ((index >= 0) && (index <= elementCount)) {
            // Shifts elements from index one slot right. An index equal to elementCount appends.
            System.arraycopy(arrayList, index, arrayList, index + 1, elementCount
                    - index);
            arrayList[index] = obj;
            elementCount++;
        }
    }

    /**
     * Judge whether the Array is Empty
     * @return true:empty false:not empty
     */
    public boolean isEmpty() {
        boolean isEmpty = false;
        if (0 == elementCount) {
            isEmpty = true;
        }
        return isEmpty;
    }

    /**
     *Returns the last element
     *@return the last element in array
     */
    public Object lastElement() {
        return (elementCount > 0) ? arrayList[elementCount - 1] : null;
    }

    /**
     * Delete all the object stored in the array.leave it empty
     */
    public void removeAllElements() {

        for (int i = 0; i < elementCount; i++) {
            arrayList[i] = null;
        }
        elementCount = 0;

    }

    /**
     * Delete the Specified object from the Array
     * @param obj The object want to delete
     * @return true:the object has been deleted false:has not been deleted
     */
    public boolean removeElement(Object obj) {
        boolean ret = false;
        int iIndex = indexOf(obj);
        if (iIndex >= 0) {
            // Removes the last equal element, since indexOf returns the last match.
            removeElementAt(iIndex);
            ret = true;
        }
        return ret;
    }
    /**
     *Deletes the component at the specified index.
     *@param index index of the element to delete
     */
    public void removeElementAt(int index) {
        if ((index >= 0) && (index < elementCount)) {
            System.arraycopy(arrayList, index + 1, arrayList, index, elementCount
                    - index - 1);
            elementCount--;
        }
    }
    
   /**
    * 
    *Sets the component at the specified index of this vector to be the specified object. 
    *The previous component at that position is discarded. 
    *The index must be a value greater than or equal to 0 and less than the current size of the vector. 
    * @param obj Object
    * @param index index
    */ 
    public void setElementAt(Object obj, int index) {
        if ((index >= 0) && (index < elementCount)) {
            arrayList[index] = obj;
        }
    }

    /**
     * Get the number of the contained components.
     * @return Return the number of the contained components.
     */
    public synchronized int size() {
        return elementCount;
    }

    
    /**
     * @param array The Array to be Searched
     * @param value The Value Searched in the Array
     * @return if the value is exist in the Array,Return the index of the value,otherwise return -(insertion point + 1)
     */
    public static int binarySearch(Object[] array, Object value) {
        
        // The array must be sorted in toString() order. Elements compare equal when their strings
        // match.
        int lo = 0;
        int hi = array.length - 1;
        
        while (lo <= hi)
        {
            // The unsigned shift keeps the midpoint correct even if lo + hi overflows.
            final int mid = (lo + hi) >>> 1;
            
            final int midValCmp=array[mid].toString().compareTo(value.toString());
          
            if(midValCmp<0){
                lo=mid+1;
            }else if(midValCmp>0)
            {
               hi=mid-1; 
            }else{
                return mid; 
            }
           
        }
       
        // E.g. searching "c" in {"a","b","d"} ends with lo 2 and returns -3.
        return -(lo + 1);
    }
    
    


}
