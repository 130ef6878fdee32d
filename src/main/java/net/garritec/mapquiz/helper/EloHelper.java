package net.garritec.mapquiz.helper;

public class EloHelper
{
    /**
     * Elo expected score of the rating2 player: 1/(1+10^((rating1-rating2)/400)). With 1600
     * against 1400 it is about 0.24; equal ratings give 0.5.
     */
    public static float probability(float rating1, float rating2)
    {
        return 1.0f * 1.0f / (1 + 1.0f * (float) Math.pow(10, 1.0f * (rating1 - rating2) / 400));
    } 

    /**
     * Returns both updated ratings; the K factor comes from Ra alone and is applied to both
     * players.
     */
    public static int[] calculateEloRating(float Ra, float Rb, boolean isVictory)
    {
        int KFactor = determineK(Ra);
        
        // To calculate the Winning
        // Probability of Player B
        float Pb = probability(Ra, Rb);
  
        // To calculate the Winning
        // Probability of Player A
        float Pa = probability(Rb, Ra);
  
        // Case -1 When Player A wins
        // Updating the Elo Ratings
        if (isVictory)
        {  
            Ra = Ra + KFactor * (1 - Pa);  
            Rb = Rb + KFactor * (0 - Pb);  
        }
        else
        {  
            Ra = Ra + KFactor * (0 - Pa);  
            Rb = Rb + KFactor * (1 - Pb);
        }  
  
        System.out.print("Ra = " + (Math.round(Ra * 1000000.0) / 1000000.0) + " Rb = " + (Math.round(Rb * 1000000.0) / 1000000.0));
        // The int cast truncates, so 1515.99 becomes 1515.
        return new int[]{(int) (Math.round(Ra * 1000000.0) / 1000000.0), (int) (Math.round(Rb * 1000000.0) / 1000000.0)};
    }
    
    /**
     * Only player A's new rating is returned. A tie in seconds falls into the else branch and
     * scores 0.45.
     */
    public static int calculate2PlayersRating(int eloPlayerA, int eloPlayerB, int currentMaxSeconds, int actualQsAge)
    {
        // Actual result for player A, nothing by default
       double ESActualResult = 0;
        
        if (currentMaxSeconds > actualQsAge)
        {
            // Player A expected to win
            ESActualResult = 0.55 + (( currentMaxSeconds - actualQsAge) / 25000.0);

            if (ESActualResult > 1.0)
                ESActualResult = 1.0;
        }
        else
        {
            // Player B expected to win or it is a tie
            ESActualResult = 0.45 - ((actualQsAge - currentMaxSeconds ) / 25000.0);

            if (ESActualResult < 0.0D)
                ESActualResult = 0.0D;
        }

        double eloOfPlayerA = eloPlayerA;
        double eloOfPlayerB = eloPlayerB;

        int KValueOfPlayerA = determineK(eloPlayerA);

        double ERGProbabilityForA = 1.0 / (1.0 + Math.pow(10, (eloOfPlayerB - eloOfPlayerA) / 400));

        // With equal ratings, K 32 and a 0.55 result: 1500 + 32*0.05 = 1501.6, rounded to 1502.
        int newELOForPlayerA = (int) Math.round(eloOfPlayerA + KValueOfPlayerA * (ESActualResult - ERGProbabilityForA));

        return newELOForPlayerA;
    }        
    
    /**
     * Below 2000 gives 32, 2000 to 2399 gives 24, anything else (including NaN) 16.
     */
    public static int determineK(float rating)
    {
        int KFactor = 0;
        
        if (rating < 2000)
            KFactor = 32;
        else if (rating >= 2000 && rating < 2400)
            KFactor = 24;
        else
            KFactor = 16;
        return KFactor;
    }
}
