// The maker's shared library: shown the cross-promotion game that is due.
package com.draviria.util;

public interface ICrossPromo {
    void checkAndShowXpromoPopUp(CrossPromoGame game);
}
