/*
 * Sets up one InsuranceFormAgent the way the demo proposal's form would: signed in through
 * LicensedState with a saved agent card, brand 101, and main plan AK01 for a 40-year-old
 * applicant. It then checks the insured's age with verifyPolicy. A 30-year-old insured gets no
 * results, and a 60-year-old gets exactly one failed, stopping result that carries the rule's
 * message. Screens.signOut undoes the sign-in after each test.
 */
package com.calvivik.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvivik.ida.ebtservice.bean.CustomerDetailInfo;
import com.calvivik.ida.ebtservice.bean.PlanDetailInfo;
import com.calvivik.ida.ebtservice.bean.VerifyRulesResult;
import com.calvivik.app.LicensedState;
import com.calvivik.app.Screens;
import com.calvivik.app.mcard.Provider.CardProvider;
import com.calvivik.app.mcard.entity.AgentCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

/**
 * The underwriting rules of a product in ebt.db, checked by PMSEngine from the shipped engine jar, for the signed-in
 * agent (AgentManager, through the app's AgentProvider) as the demo proposal's form sets it up.
 */
@RunWith(RobolectricTestRunner.class)
public class InsuranceFormAgentTest {
    private InsuranceFormAgent agent;

    @Before
    public void form() throws Exception {
        LicensedState.signIn(RuntimeEnvironment.getApplication());
        AgentCard card = new AgentCard(); // the agent has set a business card (the desktop asks for it)
        card.setAgentName("张三");
        new CardProvider(RuntimeEnvironment.getApplication()).saveAgent(card);
        // Clearing the static instance field before createInstance keeps the agent from carrying
        // over the applicant, insured or plan set by an earlier test.
        ReflectionHelpers.setStaticField(InsuranceFormAgent.class, "instance", null);
        agent = InsuranceFormAgent.createInstance();
        agent.init();
        agent.setBrandId("101");
        agent.setAgentInfo(new AgentManager().getAgentInfo(false));
        agent.setApplicantInfo(person("王建国", 40));
        PlanDetailInfo plan = new PlanDetailInfo();
        plan.setPlanId("1001");
        plan.setPlanCode("AK01");
        plan.setBrandId("101");
        agent.setMainPlanInfo(plan);
    }

    @After
    public void signOut() {
        Screens.signOut(RuntimeEnvironment.getApplication());
    }

    private static CustomerDetailInfo person(String name, int age) {
        CustomerDetailInfo p = new CustomerDetailInfo();
        p.setName(name);
        p.setSex(1);
        p.setCareerCategory(1);
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -age);
        // Going back one extra day means the birthday was yesterday, so the person has completed
        // exactly age years and today is never their birthday. For example, an age of 60 gives 60
        // completed years, not 59.
        birthday.add(Calendar.DAY_OF_YEAR, -1);
        p.setBirthday(birthday.getTime());
        return p;
    }

    @Test
    public void anInsuredWithinTheAgeLimitPasses() throws Exception {
        agent.setInsuredInfo(person("王小明", 30));
        assertTrue(agent.verifyPolicy().isEmpty());
    }

    @Test
    public void anInsuredOverTheAgeLimitGetsTheRulesMessage() throws Exception {
        agent.setInsuredInfo(person("王老先生", 60));
        List<VerifyRulesResult> results = agent.verifyPolicy();
        assertEquals(1, results.size());
        assertFalse(results.get(0).getResult());
        assertTrue(results.get(0).isStop());
        assertEquals("被保人投保年龄不能超过55周岁", results.get(0).getTipMessage());
    }
}
