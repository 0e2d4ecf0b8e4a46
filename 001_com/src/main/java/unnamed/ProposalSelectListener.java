package unnamed;

import com.calvivik.app.common.bean.CustomerFamilyIncome;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.entity.ProductInfo;

/**
 * Receives what the proposal design popups pick: the insurer, then a product for a family member.
 */
public interface ProposalSelectListener {

    void setCompany(CompanyInfo info);

    void onProductChosen(ProductInfo product, CustomerFamilyIncome income);
}
